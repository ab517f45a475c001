// Stand-in for the payroll library's encryption types.
package kd.swc.hsbp.common.enums;

public enum EncryptTypeEnum {
    ENCRYPT_TYPE_INTERNATIONAL
}
