package kd.swc.hspp.mservice.api;

import java.util.List;
import java.util.Map;

import kd.swc.hsbp.common.dto.salary.RepeatSalarySlipDTO;
import kd.swc.hsbp.common.dto.salary.SalarySlipDTO;

/**
 * 工资条微服务接口
 *
 */
public interface IHSPPService {

    /**
     * 发放工资条
     *
     * @param salarySlipDTO 参数包装对象
     * @return "success" 或 "fail"
     */
    String releaseSalary(SalarySlipDTO salarySlipDTO);

    /**
     * 历史数据发放
     *
     * @param mainSalarySlipDTOList 每条工资单一个参数包装对象
     * @return "success" 或 "fail"
     */
    String repeatReleaseSalary(List<RepeatSalarySlipDTO> mainSalarySlipDTOList);

    /**
     * 清空工资条数据
     *
     * @return "success" 或 "fail"
     */
    String clearSalaryByFieldParam();

    /**
     * 根据工资单id删除工资条数据
     *
     * @param salarySlipIds 工资单id
     * @return "success" 或 "fail"
     */
    String clearSalaryByIds(List<Long> salarySlipIds);

    /**
     * 根据人员ID获取密码
     *
     * @param personId 人员ID
     * @return 加盐后的密码，无记录时为null
     */
    String getPwdByPersonId(Long personId);

    /**
     * 根据hr人员id和用户输入的密码校验用户身份
     *
     * @param hrPersonId hr人员id
     * @param password   用户输入的密码
     * @return isExist, authenticate
     */
    Map<String, Object> authenticatePwdByPersonId(Long hrPersonId, String password);
}
