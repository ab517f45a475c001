// Stand-in for the payroll library's encryption levels.
package kd.swc.hsbp.common.enums;

public enum EncryptLevelEnum {
    ENCRYPT_LEVEL_ORDINARY
}
