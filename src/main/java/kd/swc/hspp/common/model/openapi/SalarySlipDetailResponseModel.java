/*
 * Serializable response body for the open API slip query, holding the list of slip maps that
 * SalarySlipHelper builds, set once and then read.
 */
package kd.swc.hspp.common.model.openapi;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 工资条明细OpenAPI响应
 *
 */
public class SalarySlipDetailResponseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 工资条列表：id, person, caption, releasetime, paydate, salaryslipdata
     */
    private List<Map<String, Object>> salarySlipList;

    public List<Map<String, Object>> getSalarySlipList() {
        return salarySlipList;
    }

    public void setSalarySlipList(List<Map<String, Object>> salarySlipList) {
        this.salarySlipList = salarySlipList;
    }
}
