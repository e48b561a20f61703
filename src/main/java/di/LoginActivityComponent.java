/*
 * Injection entry point through which a component fills Login's dependencies.
 */
package di;

import com.jalmetra.lifepoints.ui.activity.Login;

/** Members injection of Login, which its Hilt_Login base calls on the component. */
public interface LoginActivityComponent {
    void injectLoginActivity(Login login);
}
