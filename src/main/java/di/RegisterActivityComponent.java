/*
 * Injection entry point through which a component fills Register's dependencies.
 */
package di;

import com.jalmetra.lifepoints.ui.activity.Register;

/** Members injection of Register, which its Hilt_Register base calls on the component. */
public interface RegisterActivityComponent {
    void injectRegisterActivity(Register register);
}
