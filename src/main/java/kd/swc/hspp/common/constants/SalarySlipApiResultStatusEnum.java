/*
 * Numeric status codes for salary slip API results; ERROR carries 500, which callers send as
 * "500".
 */
package kd.swc.hspp.common.constants;

/**
 * 工资条接口结果状态
 *
 */
public enum SalarySlipApiResultStatusEnum {

    /**
     * 错误
     */
    ERROR(500);

    private final int code;

    SalarySlipApiResultStatusEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
