// Stand-in for the payroll library's DTO of one historical slip release.
package kd.swc.hsbp.common.dto.salary;

public class RepeatSalarySlipDTO extends SalarySlipDTO {

    private SalaryCalTableDTO salaryCalTableDTO;

    public SalaryCalTableDTO getSalaryCalTableDTO() {
        return salaryCalTableDTO;
    }
}
