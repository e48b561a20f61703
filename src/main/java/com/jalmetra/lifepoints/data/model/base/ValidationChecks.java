/*
 * Six validation checks, each bound to a fixed camelCase string returned by getValidationName();
 * changing a string changes that value while the constant's name stays the same.
 */
package com.jalmetra.lifepoints.data.model.base;

public enum ValidationChecks {

    EMAIL_VALIDATION("emailValidation"),

    IP_CHECK("ipCheck"),

    IS_FULL_IP_CHECK_ENABLED("isFullIpCheckEnabled"),

    MAX_IP_CAP_CHECK("maxIpCapCheck"),

    SMART_SCREEN_CHECKS("smartScreenChecks"),

    NU_DETECT("nuDetect");

    private final String validationName;

    ValidationChecks(String validationName) {
        this.validationName = validationName;
    }

    public final String getValidationName() {
        return this.validationName;
    }
}
