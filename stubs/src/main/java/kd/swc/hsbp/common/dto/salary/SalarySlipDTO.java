// Stand-in for the payroll library's DTO of one salary slip release.
package kd.swc.hsbp.common.dto.salary;

import java.util.Date;
import java.util.List;

public class SalarySlipDTO {

    private Long currUserId;

    private Date sendTime;

    private String caption;

    private String remark;

    private Long salaryViewId;

    private Long salaryViewVId;

    private List<Long> salarySlipSumViewList;

    private String encryptLevel;

    private String encryptType;

    private Long encryptId;

    private Long secretkeyId;

    private Date invalidTime;

    private List<SalaryCalTableDTO> salaryCalTableDTOList;

    public Long getCurrUserId() {
        return currUserId;
    }

    public Date getSendTime() {
        return sendTime;
    }

    public String getCaption() {
        return caption;
    }

    public String getRemark() {
        return remark;
    }

    public Long getSalaryViewId() {
        return salaryViewId;
    }

    public Long getSalaryViewVId() {
        return salaryViewVId;
    }

    public List<Long> getSalarySlipSumViewList() {
        return salarySlipSumViewList;
    }

    public String getEncryptLevel() {
        return encryptLevel;
    }

    public String getEncryptType() {
        return encryptType;
    }

    public Long getEncryptId() {
        return encryptId;
    }

    public Long getSecretkeyId() {
        return secretkeyId;
    }

    public Date getInvalidTime() {
        return invalidTime;
    }

    public List<SalaryCalTableDTO> getSalaryCalTableDTOList() {
        return salaryCalTableDTOList;
    }
}
