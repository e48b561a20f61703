/*
 * Tests the two root checks against files in a temporary directory. RootChecker looks at the paths
 * it is given and also at installed packages. RootBinaryChecker.isSuInstalled searches a
 * PATH-style string for an su file. Nothing outside the temporary directory is created.
 */
package im

import android.content.pm.PackageInfo
import ed.RootBinaryChecker
import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RootCheckTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new instance for each test, so each test gets its own directory.
     */
    private val dir = Files.createTempDirectory("root").toFile()

    @Test
    fun rootFilesAndRootManagerApps() {
        val su = File(dir, "su")
        // A listed path counts only once a file exists there.
        assertFalse(RootChecker(context, listOf(su.path)).hasRootFiles())
        su.createNewFile()
        assertTrue(RootChecker(context, listOf(su.path)).hasRootFiles())

        // This checker lists only a path that never exists. It turns true once the package is
        // installed, which shows that hasRootFiles also looks at installed packages and reads them
        // again on every call.
        val clean = RootChecker(context, listOf(File(dir, "none").path))
        assertFalse(clean.hasRootFiles())
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.topjohnwu.magisk" })
        assertTrue(clean.hasRootFiles())
    }

    @Test
    fun suOnTheSearchPath() {
        val bin = File(dir, "bin").apply { mkdir() }
        // Two directories are joined with the platform's path separator. The first does not exist
        // and must not stop the search of the second.
        val path = File(dir, "empty").path + File.pathSeparator + bin.path
        assertFalse(RootBinaryChecker.isSuInstalled(path))
        File(bin, "su").createNewFile()
        assertTrue(RootBinaryChecker.isSuInstalled(path))
        // A null search path counts as no su.
        assertFalse(RootBinaryChecker.isSuInstalled(null))
    }
}
