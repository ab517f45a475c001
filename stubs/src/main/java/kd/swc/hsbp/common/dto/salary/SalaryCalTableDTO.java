// Stand-in for the payroll library's DTO of one person's calculated salary slip.
package kd.swc.hsbp.common.dto.salary;

import java.util.Date;

public class SalaryCalTableDTO {

    private Long salarySlipCalendarId;

    private Long slipId;

    private Long personId;

    private Long salaryFileId;

    private Long salaryFileVId;

    private Date payRollDate;

    private String calCount;

    private Date startDate;

    private Date endDate;

    private Long paySubjectId;

    private Long paySubjectVId;

    private Long payrollgroupId;

    private Date payDate;

    private String structureSalary;

    private String structureSumSalary;

    public Long getSalarySlipCalendarId() {
        return salarySlipCalendarId;
    }

    public Long getSlipId() {
        return slipId;
    }

    public Long getPersonId() {
        return personId;
    }

    public Long getSalaryFileId() {
        return salaryFileId;
    }

    public Long getSalaryFileVId() {
        return salaryFileVId;
    }

    public Date getPayRollDate() {
        return payRollDate;
    }

    public String getCalCount() {
        return calCount;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public Long getPaySubjectId() {
        return paySubjectId;
    }

    public Long getPaySubjectVId() {
        return paySubjectVId;
    }

    public Long getPayrollgroupId() {
        return payrollgroupId;
    }

    public Date getPayDate() {
        return payDate;
    }

    public String getStructureSalary() {
        return structureSalary;
    }

    public String getStructureSumSalary() {
        return structureSumSalary;
    }
}
