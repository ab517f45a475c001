/*
 * Publishes payroll slips into three entities, deletes them again, and reads or checks a person's
 * slip password. The calendar row holds a slip's summary data, the detail row holds the slip data
 * under a computed key, and the status row holds its flags and encryption settings. Both release
 * methods build every row in memory, then save the three arrays inside one new transaction and
 * return the SUCCESS or FAIL string instead of throwing. The detail row is tied to its calendar
 * row only through a key made from the calendar id, person id and release timestamp, which
 * clearSalaryByIds recomputes from stored calendar rows to find the details to delete.
 */
package kd.swc.hspp.mservice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.encrypt.MultiEncryptNewService;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.constants.SWCConstants;
import kd.swc.hsbp.common.dto.salary.RepeatSalarySlipDTO;
import kd.swc.hsbp.common.dto.salary.SalaryCalTableDTO;
import kd.swc.hsbp.common.dto.salary.SalarySlipDTO;
import kd.swc.hsbp.common.enums.EncryptLevelEnum;
import kd.swc.hsbp.common.enums.EncryptTypeEnum;
import kd.swc.hsbp.common.util.SWCDbUtil;
import kd.swc.hsbp.common.util.SWCStringUtils;
import kd.swc.hspp.business.login.SalaryPwdHelper;
import kd.swc.hspp.mservice.api.IHSPPService;

/**
 * <p>
 * hspp mservice
 * </p>
 *
 */
public class HSPPService implements IHSPPService {

    /**
     * Written to only by the two release methods, which record the exception before returning
     * FAIL; the clear methods return FAIL without logging.
     */
    private static final Log logger = LogFactory.getLog(HSPPService.class);

    /**
     * Returned by each write method when its try block finishes without an exception.
     */
    private static final String SUCCESS = "success";

    /**
     * Returned by each write method when any step inside its try block throws, after the
     * transaction has been marked for rollback.
     */
    private static final String FAIL = "fail";


    /**
     * 发放工资条
     *
     * @param salarySlipDTO 参数包装对象
     * @return 接口操作提示
     */
    @Override
    public String releaseSalary(SalarySlipDTO salarySlipDTO) {

        // 执行用户
        Long currUserId = salarySlipDTO.getCurrUserId();
        // 当前时间
        Date currentDate = new Date();
        // Read before the transaction opens, so a null send time makes this method throw instead
        // of returning FAIL. One send time and one timestamp are shared by every slip in the
        // batch.
        Date sendTime = salarySlipDTO.getSendTime();
        // 发放时间戳
        long releaseTimeStamp = sendTime.getTime();
        // 工资单-版本工资日历
        SWCDataServiceHelper salaryCalendarHelper = new SWCDataServiceHelper("hspp_salarycalendar");
        // 工资单数据
        SWCDataServiceHelper salaryDetailHelper = new SWCDataServiceHelper("hspp_salaryslipdetail");
        // 工资单状态
        SWCDataServiceHelper salarySlipStatusHelper = new SWCDataServiceHelper("hspp_salaryslipstatus");
        // 工资表DTO
        List<SalaryCalTableDTO> salaryCalTableDTOList = salarySlipDTO.getSalaryCalTableDTOList();
        // 数据量
        int dataSize = salaryCalTableDTOList.size();

        // 从内存中处理数据，然后一次写入数据库--性能

        // 工资单-版本工资日历
        DynamicObject[] salarycalendarArrays = new DynamicObject[dataSize];
        // 工资单数据
        DynamicObject[] salaryslipdetailArrays = new DynamicObject[dataSize];
        // 工资单状态
        DynamicObject[] salaryslipstatusArrays = new DynamicObject[dataSize];


        // 开启事务
        TXHandle txHandle = TX.requiresNew();

        // 读取缓存中的映射关系，将数据写入数据库
        try {
            // Index i fills position i of all three arrays, so the calendar, detail and status
            // rows for one slip stay aligned. An empty list leaves all three arrays empty and save
            // is still called with them.
            for (int i = 0; i < dataSize; i++) {
                // 工资表DTO
                SalaryCalTableDTO salaryCalTableDTO = salaryCalTableDTOList.get(i);
                // 版本工资日历id--和pkid相同
                long calendarPrimaryKey = salaryCalTableDTO.getSalarySlipCalendarId();
                // 工资单-版本工资日历
                DynamicObject calendarObject = setCalendarObject(salaryCalendarHelper, currUserId, currentDate, sendTime, releaseTimeStamp, calendarPrimaryKey, salarySlipDTO, salaryCalTableDTO);
                // The calendar object takes the given calendar id as its own id, so the status
                // row's salarycalendar value and the detail key built next both refer to this row.
                salarycalendarArrays[i] = calendarObject;
                // 工资单数据
                DynamicObject detailObject = setDetailObject(salaryDetailHelper, currUserId, currentDate, salarySlipDTO.getEncryptType(), calendarPrimaryKey, releaseTimeStamp, salaryCalTableDTO);
                // The detail key is computed from calendarPrimaryKey, the slip's person id and the
                // batch timestamp; clearSalaryByIds later rebuilds it from those same values read
                // back from the calendar row.
                salaryslipdetailArrays[i] = detailObject;
                // 工资单状态
                DynamicObject slipStatusObject = setStatusObject(salarySlipStatusHelper, currUserId, currentDate, calendarPrimaryKey, salarySlipDTO, salaryCalTableDTO);
                // Encryption level, type, key ids and expiry for the status row come from the
                // batch DTO, so every slip in one call shares them.
                salaryslipstatusArrays[i] = slipStatusObject;

                //处理完成后，将缓存中的数据提前释放
                salaryCalTableDTOList.set(i, null);
            }
            // 保存到数据库
            salaryCalendarHelper.save(salarycalendarArrays);
            // The three saves run in turn inside the same transaction, so a failure in a later
            // save also discards the earlier ones. By this point the loop has set each entry of
            // the caller's list to null; if the loop throws part way, only the entries before the
            // failing index have been cleared.
            salaryDetailHelper.save(salaryslipdetailArrays);
            // Status rows are saved last and reference the calendar rows by the ids set in the
            // loop.
            salarySlipStatusHelper.save(salaryslipstatusArrays);
        } catch (Exception e) {
            // Marking rollback here makes the close in finally discard every row saved so far in
            // this call.
            txHandle.markRollback();
            // The stack trace is logged and the exception is swallowed, so callers see only FAIL.
            logger.error("resolve salary error", e);
            return FAIL;
        } finally {
            // Runs on success, on failure and after the early return alike, ending the transaction
            // opened above.
            txHandle.close();
        }

        // Reached only when all three saves finished without throwing.
        return SUCCESS;
    }


    /**
     * 历史数据发放
     *
     * @param mainSalarySlipDTOList
     * @return 接口操作提示
     */
    @Override
    public String repeatReleaseSalary(List<RepeatSalarySlipDTO> mainSalarySlipDTOList) {
        // 当前时间
        Date currentDate = new Date();
        // 工资单-版本工资日历
        SWCDataServiceHelper salaryCalendarHelper = new SWCDataServiceHelper("hspp_salarycalendar");
        // 工资单数据
        SWCDataServiceHelper salaryDetailHelper = new SWCDataServiceHelper("hspp_salaryslipdetail");
        // 工资单状态
        SWCDataServiceHelper salarySlipStatusHelper = new SWCDataServiceHelper("hspp_salaryslipstatus");
        // 数据量
        int dataSize = mainSalarySlipDTOList.size();

        // 从内存中处理数据，然后一次写入数据库--性能

        // 工资单-版本工资日历
        DynamicObject[] salarycalendarArrays = new DynamicObject[dataSize];
        // 工资单数据
        DynamicObject[] salaryslipdetailArrays = new DynamicObject[dataSize];
        // 工资单状态
        DynamicObject[] salaryslipstatusArrays = new DynamicObject[dataSize];
        // 开启事务
        TXHandle txHandle = TX.requiresNew();

        // 读取缓存中的映射关系，将数据写入数据库
        try {
            // Unlike releaseSalary, each element carries its own user, send time, encryption
            // settings and table DTO, so slips from different batches can be written in one call.
            // A null send time here throws inside the try and yields FAIL.
            for (int i = 0; i < dataSize; i++) {
                // 工资表DTO
                RepeatSalarySlipDTO salarySlipDTO = mainSalarySlipDTOList.get(i);
                // 执行用户
                Long currUserId = salarySlipDTO.getCurrUserId();
                // 发放时间戳
                long releaseTimeStamp = salarySlipDTO.getSendTime().getTime();
                // 工资表DTO
                SalaryCalTableDTO salaryCalTableDTO = salarySlipDTO.getSalaryCalTableDTO();

                // 版本工资日历id--和pkid相同
                long calendarPrimaryKey = salaryCalTableDTO.getSalarySlipCalendarId();
                // 工资单-版本工资日历
                DynamicObject calendarObject = setCalendarObjectByRepeat(salaryCalendarHelper, currUserId, currentDate, calendarPrimaryKey, salarySlipDTO, salaryCalTableDTO);
                // setCalendarObjectByRepeat reads the send time from the DTO again, so the
                // calendar row stores the same timestamp that the detail key below uses.
                salarycalendarArrays[i] = calendarObject;
                // 工资单数据
                DynamicObject detailObject = setDetailObject(salaryDetailHelper, currUserId, currentDate, salarySlipDTO.getEncryptType(), calendarPrimaryKey, releaseTimeStamp, salaryCalTableDTO);
                // Encryption type comes from this element rather than from a shared batch object.
                salaryslipdetailArrays[i] = detailObject;
                // 工资单状态
                DynamicObject slipStatusObject = setStatusObjectByRepeat(salarySlipStatusHelper, currUserId, currentDate, calendarPrimaryKey, salarySlipDTO, salaryCalTableDTO);
                // Status settings are copied from this element's own DTO, so they can differ from
                // slip to slip.
                salaryslipstatusArrays[i] = slipStatusObject;
                //处理完成后，将缓存中的数据提前释放
                mainSalarySlipDTOList.set(i, null);
            }

            // 保存到数据库
            salaryCalendarHelper.save(salarycalendarArrays);
            // As in releaseSalary, the loop has nulled each processed entry of the caller's list,
            // and all three saves share one transaction.
            salaryDetailHelper.save(salaryslipdetailArrays);
            salarySlipStatusHelper.save(salaryslipstatusArrays);
        } catch (Exception e) {
            // Rollback discards all rows saved by this call, across every element.
            txHandle.markRollback();
            logger.error("resolve salary error", e);
            return FAIL;
        } finally {
            // Ends the transaction on every path, committing only when no rollback was marked.
            txHandle.close();
        }
        return SUCCESS;
    }

    /**
     * 获取工资单状态对象
     *
     * @param salarySlipStatusHelper 工资单状态动态实体
     * @param currUserId             当前执行用户
     * @param currentDate            当前执行时间
     * @param calendarPrimaryKey     工资日历id
     * @param salarySlipDTO          参数包装类
     * @param salaryCalTableDTO      工资单DTO
     * @return slipStatusObject      工资单状态动态对象
     */
    private DynamicObject setStatusObject(SWCDataServiceHelper salarySlipStatusHelper, Long currUserId, Date currentDate, long calendarPrimaryKey, SalarySlipDTO salarySlipDTO, SalaryCalTableDTO salaryCalTableDTO) {
        // 创建新的数据包空对象
        DynamicObject slipStatusObject = salarySlipStatusHelper.generateEmptyDynamicObject();
        // 工资条标识(工资单id)
        slipStatusObject.set("slip", salaryCalTableDTO.getSlipId());
        // 工资条标识(工资日历id)
        slipStatusObject.set("salarycalendar", calendarPrimaryKey);
        // 加密等级
        slipStatusObject.set("encryptlevel", salarySlipDTO.getEncryptLevel());
        // 加密方式
        slipStatusObject.set("encrypttype", salarySlipDTO.getEncryptType());
        // 使用的分级工资id
        slipStatusObject.set("encrypt", salarySlipDTO.getEncryptId());
        // 使用的秘钥组id
        slipStatusObject.set("secretkey", salarySlipDTO.getSecretkeyId());
        // 失效时间
        slipStatusObject.set("invalidtime", salarySlipDTO.getInvalidTime());
        // 是否查看(默认 否)
        slipStatusObject.set("isview", "0");
        // 是否确认(默认 否)
        slipStatusObject.set("isconfirm", "0");
        // 是否回收(默认 否)
        slipStatusObject.set("isrecycle", "0");
        // 创建人
        slipStatusObject.set("creator", currUserId);
        // 修改人
        slipStatusObject.set("modifier", currUserId);
        // 创建时间
        slipStatusObject.set("createtime", currentDate);
        // 是否使用压缩的密码工具(默认 是)
        slipStatusObject.set("iscompress", Boolean.TRUE);
        // Returns an unsaved object. The view, confirm and recycle flags start as the string "0"
        // while iscompress is a Boolean, and the modifier is set to the same user as the creator.
        return slipStatusObject;
    }


    /**
     * 获取工资单状态对象
     *
     * @param salarySlipStatusHelper 工资单状态动态实体
     * @param currUserId             当前执行用户
     * @param currentDate            当前执行时间
     * @param calendarPrimaryKey     工资日历id
     * @param salarySlipDTO          参数包装类
     * @param salaryCalTableDTO      工资单DTO
     * @return slipStatusObject      工资单状态动态对象
     */
    private DynamicObject setStatusObjectByRepeat(SWCDataServiceHelper salarySlipStatusHelper, Long currUserId, Date currentDate, long calendarPrimaryKey, RepeatSalarySlipDTO salarySlipDTO, SalaryCalTableDTO salaryCalTableDTO) {
        // 创建新的数据包空对象
        DynamicObject slipStatusObject = salarySlipStatusHelper.generateEmptyDynamicObject();
        // 工资条标识(工资单id)
        slipStatusObject.set("slip", salaryCalTableDTO.getSlipId());
        // 工资条标识(工资日历id)
        slipStatusObject.set("salarycalendar", calendarPrimaryKey);
        // 加密等级
        slipStatusObject.set("encryptlevel", salarySlipDTO.getEncryptLevel());
        // 加密方式
        slipStatusObject.set("encrypttype", salarySlipDTO.getEncryptType());
        // 使用的分级工资id
        slipStatusObject.set("encrypt", salarySlipDTO.getEncryptId());
        // 使用的秘钥组id
        slipStatusObject.set("secretkey", salarySlipDTO.getSecretkeyId());
        // 失效时间
        slipStatusObject.set("invalidtime", salarySlipDTO.getInvalidTime());
        // 是否查看(默认 否)
        slipStatusObject.set("isview", "0");
        // 是否确认(默认 否)
        slipStatusObject.set("isconfirm", "0");
        // 是否回收(默认 否)
        slipStatusObject.set("isrecycle", "0");
        // 创建人
        slipStatusObject.set("creator", currUserId);
        // 修改人
        slipStatusObject.set("modifier", currUserId);
        // 创建时间
        slipStatusObject.set("createtime", currentDate);
        // 是否使用压缩的密码工具(默认 是)
        slipStatusObject.set("iscompress", Boolean.TRUE);
        // Sets the same fields with the same defaults as setStatusObject; only the DTO type
        // supplying the encryption settings differs.
        return slipStatusObject;
    }

    /**
     * 获取工资条数据对象
     *
     * @param salaryDetailHelper 工资单数据动态实体
     * @param currUserId         当前执行用户
     * @param currentDate        当前执行时间
     * @param encryptType        加密方式
     * @param calendarPrimaryKey 数据包id
     * @param releaseTimeStamp   数据包发放时间
     * @param salaryCalTableDTO  工资单DTO
     * @return detailObject      工资单数据动态对象
     */
    private DynamicObject setDetailObject(SWCDataServiceHelper salaryDetailHelper, Long currUserId, Date currentDate, String encryptType, long calendarPrimaryKey, long releaseTimeStamp, SalaryCalTableDTO salaryCalTableDTO) {
        // DO
        DynamicObject detailObject = salaryDetailHelper.generateEmptyDynamicObject();
        // 作加密处理
        String encrykey = getEncryKey(calendarPrimaryKey, salaryCalTableDTO.getPersonId(), releaseTimeStamp);
        // 加密密钥
        detailObject.set("encrykey", encrykey);
        //工资条数据
        detailObject.set("salaryslipdata", salaryCalTableDTO.getStructureSalary());
        // 创建人
        detailObject.set("creator", currUserId);
        // 修改人
        detailObject.set("modifier", currUserId);
        // 创建时间
        detailObject.set("createtime", currentDate);
        // The detail row stores only the key, the structured slip data and audit fields, with no
        // calendar or person id, so the key is its sole link back to the slip.
        return detailObject;
    }

    /**
     * 获取工资条聚合数据动态实体
     *
     * @param salaryCalendarHelper 数据包动态实体
     * @param currUserId           当前执行用户
     * @param currentDate          当前执行时间
     * @param sendTime             发放时间
     * @param releaseTimeStamp     发放时间戳
     * @param calendarPrimaryKey   数据包id
     * @param salarySlipDTO        参数包装类
     * @param salaryCalTableDTO    工资单DTO
     * @return calendarObject      聚合数据动态对象
     */
    private DynamicObject setCalendarObject(SWCDataServiceHelper salaryCalendarHelper, Long currUserId, Date currentDate, Date sendTime, long releaseTimeStamp, long calendarPrimaryKey, SalarySlipDTO salarySlipDTO, SalaryCalTableDTO salaryCalTableDTO) {
        // 设置工资条动态实体
        DynamicObject calendarObject = salaryCalendarHelper.generateEmptyDynamicObject();
        // 标题
        calendarObject.set("caption", salarySlipDTO.getCaption());
        // 工资条备注
        calendarObject.set("remark", salarySlipDTO.getRemark());
        // 工资条模板id
        calendarObject.set("salaryview", salarySlipDTO.getSalaryViewId());
        // 工资条版本id
        calendarObject.set("salaryviewv", salarySlipDTO.getSalaryViewVId());
        // id
        calendarObject.set("id", calendarPrimaryKey);
        // 人员
        calendarObject.set("person", salaryCalTableDTO.getPersonId());
        // 工资档案
        calendarObject.set("salaryfile", salaryCalTableDTO.getSalaryFileId());
        // 工资档案版本
        calendarObject.set("salaryfilev", salaryCalTableDTO.getSalaryFileVId());
        // 算薪日期
        calendarObject.set("payrolldate", salaryCalTableDTO.getPayRollDate());
        // 算薪版本
        calendarObject.set("calcount", salaryCalTableDTO.getCalCount());
        // 核算开始期间
        calendarObject.set("startdate", salaryCalTableDTO.getStartDate());
        // 核算结束期间
        calendarObject.set("enddate", salaryCalTableDTO.getEndDate());
        // 所属算薪方案
        calendarObject.set("paysubject", salaryCalTableDTO.getPaySubjectId());
        // 所属算薪方案版本
        calendarObject.set("paysubjectv", salaryCalTableDTO.getPaySubjectVId());
        // 所在算薪组
        calendarObject.set("payrollgrp", salaryCalTableDTO.getPayrollgroupId());
        // 算薪汇总视图
        calendarObject.set("salcalendarmulsum", getMulBaseDataDyColl(calendarObject, salarySlipDTO.getSalarySlipSumViewList()));
        // 汇总数据
        calendarObject.set("salaryslipdata", salaryCalTableDTO.getStructureSumSalary());
        // 发送时间
        calendarObject.set("releasetime", sendTime);
        // 发送时间戳
        calendarObject.set("releaseTimeStamp", releaseTimeStamp);
        // 创建人
        calendarObject.set("creator", currUserId);
        // 创建时间
        calendarObject.set("createtime", currentDate);
        // 修改人
        calendarObject.set("modifier", currUserId);
        //发放日期
        calendarObject.set("paydate",salaryCalTableDTO.getPayDate());
        // The salcalendarmulsum collection is filled in place on this object by
        // getMulBaseDataDyColl and then set back on it. The release time is stored both as a Date
        // and as its millisecond value.
        return calendarObject;
    }

    /**
     * 获取工资条聚合数据动态实体
     *
     * @param salaryCalendarHelper 数据包动态实体
     * @param currUserId           当前执行用户
     * @param currentDate          当前执行时间
     * @param calendarPrimaryKey   数据包id
     * @param salarySlipDTO        参数包装类
     * @param salaryCalTableDTO    工资单DTO
     * @return calendarObject      聚合数据动态对象
     */
    private DynamicObject setCalendarObjectByRepeat(SWCDataServiceHelper salaryCalendarHelper, Long currUserId, Date currentDate, long calendarPrimaryKey, RepeatSalarySlipDTO salarySlipDTO, SalaryCalTableDTO salaryCalTableDTO) {
        // Fills the same fields as setCalendarObject, but takes the send time from the element DTO
        // and calls getTime on it directly instead of receiving the timestamp as a parameter.
        DynamicObject calendarObject = salaryCalendarHelper.generateEmptyDynamicObject();
        // 标题
        calendarObject.set("caption", salarySlipDTO.getCaption());
        // 工资条备注
        calendarObject.set("remark", salarySlipDTO.getRemark());
        // 工资条模板id
        calendarObject.set("salaryview", salarySlipDTO.getSalaryViewId());
        // 工资条版本id
        calendarObject.set("salaryviewv", salarySlipDTO.getSalaryViewVId());
        // id
        calendarObject.set("id", calendarPrimaryKey);
        // 人员
        calendarObject.set("person", salaryCalTableDTO.getPersonId());
        // 工资档案
        calendarObject.set("salaryfile", salaryCalTableDTO.getSalaryFileId());
        // 工资档案版本
        calendarObject.set("salaryfilev", salaryCalTableDTO.getSalaryFileVId());
        // 算薪日期
        calendarObject.set("payrolldate", salaryCalTableDTO.getPayRollDate());
        // 算薪版本
        calendarObject.set("calcount", salaryCalTableDTO.getCalCount());
        // 核算开始期间
        calendarObject.set("startdate", salaryCalTableDTO.getStartDate());
        // 核算结束期间
        calendarObject.set("enddate", salaryCalTableDTO.getEndDate());
        // 所属算薪方案
        calendarObject.set("paysubject", salaryCalTableDTO.getPaySubjectId());
        // 所属算薪方案版本
        calendarObject.set("paysubjectv", salaryCalTableDTO.getPaySubjectVId());
        // 所在算薪组
        calendarObject.set("payrollgrp", salaryCalTableDTO.getPayrollgroupId());
        // 算薪汇总视图
        calendarObject.set("salcalendarmulsum", getMulBaseDataDyColl(calendarObject, salarySlipDTO.getSalarySlipSumViewList()));
        // 汇总数据
        calendarObject.set("salaryslipdata", salaryCalTableDTO.getStructureSumSalary());
        // 发送时间
        calendarObject.set("releasetime", salarySlipDTO.getSendTime());
        // 发送时间戳
        calendarObject.set("releaseTimeStamp", salarySlipDTO.getSendTime().getTime());
        //发放日期
        calendarObject.set("paydate",salaryCalTableDTO.getPayDate());
        // 创建人
        calendarObject.set("creator", currUserId);
        // 创建时间
        calendarObject.set("createtime", currentDate);
        // 修改人
        calendarObject.set("modifier", currUserId);
        // Returns an unsaved object whose id is the given calendarPrimaryKey.
        return calendarObject;
    }

    /**
     * 获取加密密钥
     *
     * @param salarySlipId     工资单id
     * @param personId         -hrmp人员id
     * @param releasetimestamp -发放时间戳
     * @return String -密钥
     */
    private static String getEncryKey(long salarySlipId, long personId, long releasetimestamp) {
        // 一般加密算法

        // 将必须的参数放入list
        List<String> secretKeyList = new ArrayList<>(10);
        // Callers pass the calendar id here, whatever the parameter name says. The list order is
        // calendar id, person id, timestamp; for example (1001, 2002, 1700000000000) becomes
        // ["1001", "2002", "1700000000000"].
        secretKeyList.add(String.valueOf(salarySlipId));
        secretKeyList.add(String.valueOf(personId));
        secretKeyList.add(String.valueOf(releasetimestamp));
        // A new service is created on each call with the international type and ordinary level,
        // whatever encryption type the status row records.
        MultiEncryptNewService service = new MultiEncryptNewService(EncryptTypeEnum.ENCRYPT_TYPE_INTERNATIONAL, EncryptLevelEnum.ENCRYPT_LEVEL_ORDINARY);
        // clearSalaryByIds relies on this returning the same string for the same three values,
        // because it recomputes keys to find the detail rows.
        return service.getEncryKey(secretKeyList);
    }


    /**
     * 根据工资条参数自定义清除数据
     *
     * @return 接口操作提示
     */
    @Override
    public String clearSalaryByFieldParam() {
        // Five physical tables are emptied in this order: status, detail, calendar, the calendar's
        // _L table and the summary-view entries.
        List<String> tableList = Arrays.asList("T_HSPP_SALARYSLIPSTATUS", "T_HSPP_SALARYSLIPDETAIL", "T_HSPP_SALARYCALENDAR", "T_HSPP_SALARYCALENDAR_L", "T_HSPP_SALCALENDARMULSUM");

        // The transaction is opened before any statement runs; every table in the loop is
        // truncated under it.
        TXHandle txHandle = TX.requiresNew();

        try {
            for (String tableName : tableList) {
                String ksql = "truncate table ?;";
                // The placeholder is replaced as text, not bound as a parameter, so each pass runs
                // a statement such as "truncate table T_HSPP_SALARYSLIPSTATUS;" with an empty
                // argument array.
                ksql = ksql.replace("?", tableName);
                // Runs on the HSPP_ROUETE route. An exception on one table ends the loop, so the
                // later tables in the list are not reached.
                SWCDbUtil.execute(SWCConstants.HSPP_ROUETE, ksql, new Object[0]);
            }
        } catch (Exception e) {
            // The exception is not logged; only FAIL reaches the caller.
            txHandle.markRollback();
            return FAIL;
        } finally {
            txHandle.close();
        }

        // Reached only after every table in the list has been processed without an exception.
        return SUCCESS;
    }

    /**
     * 删除工资条数据，根据工资单id
     *
     * @param salarySlipIds 工资单id
     * @return 接口操作提示
     */
    @Override
    public String clearSalaryByIds(List<Long> salarySlipIds) {

        // 工资数据列表
        SWCDataServiceHelper salarySlipStatusHelper = new SWCDataServiceHelper("hspp_salaryslipstatus");
        SWCDataServiceHelper salarySlipDetailHelper = new SWCDataServiceHelper("hspp_salaryslipdetail");
        // One helper per entity; they are used for both the lookups and the deletes below.
        SWCDataServiceHelper salaryCalendarHelper = new SWCDataServiceHelper("hspp_salarycalendar");
        // 查询要删除的id列表
        int length = salarySlipIds.size();
        // Holds calendar ids found through the status rows; an id appears once per status row that
        // references it.
        List<Long> salaryCalendarList = new ArrayList<>(length);
        // Maps each calendar id to the encryption type of its status row. For a repeated id, the
        // last status row read wins.
        Map<Long, String> encryptMap = new HashMap<>(length);

        //查询工资条状态表
        QFilter statusFilter = new QFilter("slip", "in", salarySlipIds);
        // This lookup and the calendar lookup below both run before the transaction opens.
        DynamicObject[] salarySlipStatusArray = salarySlipStatusHelper.query("slip,salarycalendar.id,encrypttype", new QFilter[]{statusFilter});
        for (DynamicObject salarySlipStatus : salarySlipStatusArray) {
            Long salaryCalendar = salarySlipStatus.getLong("salarycalendar.id");
            String encryptType = salarySlipStatus.getString("encrypttype");
            salaryCalendarList.add(salaryCalendar);
            encryptMap.put(salaryCalendar, encryptType);
        }
        //查询工资条聚合表，拼接密文，用来删除工资条
        List<String> encryKeyList = new ArrayList<>(length);
        // The same filter object is reused later to delete the calendar rows, so exactly the
        // calendars reached through the status rows are removed.
        QFilter calendarFilter = new QFilter("id", "in", salaryCalendarList);
        // releasetimestamp is read back here so the key can be rebuilt with the same timestamp
        // that was used at release.
        DynamicObject[] salaryCalendarArray = salaryCalendarHelper.query("id,person.id,releasetimestamp", new QFilter[]{calendarFilter});
        for (DynamicObject salaryCalendar : salaryCalendarArray) {
            Long id = salaryCalendar.getLong("id");
            Long personId = salaryCalendar.getLong("person.id");
            Long releasetimestamp = salaryCalendar.getLong("releasetimestamp");
            String encryptType = encryptMap.get(id);
            // Only calendars whose status row has a non-empty encryption type produce a key.
            // Calendars without one add no key, so no detail row is matched for them.
            if (StringUtils.isNotEmpty(encryptType)) {
                // Rebuilds the key the same way setDetailObject did at release: from the calendar
                // id, the person id and the stored release timestamp.
                String encryKey = getEncryKey(id, personId, releasetimestamp);
                encryKeyList.add(encryKey);
            }
        }

        // 开启事务
        TXHandle txHandle = TX.requiresNew();

        // 删除操作
        try {
            //先删除工资条内容
            QFilter detailDelete = new QFilter("encrykey", "in", encryKeyList);
            // Detail rows are matched only by the recomputed keys. The three deletes share one
            // transaction, so a failure in any of them rolls all three back.
            salarySlipDetailHelper.deleteByFilter(new QFilter[]{detailDelete});
            //删除工资条
            salaryCalendarHelper.deleteByFilter(new QFilter[]{calendarFilter});
            //再删除工资条状态
            salarySlipStatusHelper.deleteByFilter(new QFilter[]{statusFilter});
        } catch (Exception e) {
            // Nothing is logged here; the caller receives FAIL.
            txHandle.markRollback();
            return FAIL;
        } finally {
            txHandle.close();
        }

        // Reached only when all three deletes finished without throwing.
        return SUCCESS;
    }

    /**
     * 根据人员ID获取密码/关闭移动端SSO时使用的密码
     *
     * @param personId 人员ID
     * @return 密码
     */
    @Override
    public String getPwdByPersonId(Long personId) {
        String pwd = null;
        // The password value is returned as stored, or null when no password object exists for the
        // person.
        DynamicObject pwdObject = SalaryPwdHelper.getPwdObjectByPersonId(personId);
        if (pwdObject != null) {
            pwd = pwdObject.getString("password");
        }
        return pwd;
    }

    /**
     * 根据hr人员id和前端用户输入的密码校验，用户身份
     *
     * @param hrPersonId
     * @param password
     * @return
     */
    @Override
    public Map<String, Object> authenticatePwdByPersonId(Long hrPersonId, String password) {
        Map<String, Object> resultMap = new HashMap<>(16);
        DynamicObject pwdObject = SalaryPwdHelper.getPwdObjectByPersonId(hrPersonId);
        // A missing object and an empty stored password are handled the same way: both isExist and
        // authenticate are set to false.
        if (pwdObject == null || SWCStringUtils.isEmpty(pwdObject.getString("password"))) {
            resultMap.put("isExist", Boolean.FALSE);
            resultMap.put("authenticate", Boolean.FALSE);
        } else {
            resultMap.put("isExist", Boolean.TRUE);
            // The person id, turned into a string, is passed together with the stored password and
            // the entered password, and the boolean result is stored under authenticate.
            resultMap.put("authenticate", SalaryPwdHelper.checkPassWord(String.valueOf(hrPersonId), pwdObject.getString("password"), password));
        }
        // The map always holds exactly the two keys isExist and authenticate.
        return resultMap;

    }

    /**
     * 获取多选基础字段DyColl
     * 参数:
     * 多选基础字段父Dy对象,
     * 多选基础字段Dy对象值列表
     */
    private DynamicObjectCollection getMulBaseDataDyColl(DynamicObject dyObj, List<Long> fieldValueIds) {

        // Takes the collection the calendar object already holds and appends to it, so the value
        // returned is that same collection. Calling this twice on one object would add the entries
        // twice.
        DynamicObjectCollection dyColl = dyObj.getDynamicObjectCollection("salcalendarmulsum");

        DynamicObjectType dynamicObjectType = dyColl.getDynamicObjectType();
        DynamicObject sumViewDy;
        for (Long fieldValueId : fieldValueIds) {
            // Each id gets its own entry row, built from the collection's element type.
            DynamicObject mulBasedataDy = new DynamicObject(dynamicObjectType);
            // No query is made: the referenced summary view object is built from metadata and the
            // id alone. A null or zero id returns null, and the entry is then added with a null
            // fbasedataid.
            sumViewDy = this.getDynamicObjectById("hsbs_salslipsumview", fieldValueId);
            mulBasedataDy.set("fbasedataid", sumViewDy);
            dyColl.add(mulBasedataDy);
        }

        // The caller sets this collection back onto the same field it was read from.
        return dyColl;
    }

    /**
     * 根据id获取实体维度
     * 参数：
     * 维度标识，维度id
     */
    private DynamicObject getDynamicObjectById(String entityName, Long id) {
        MainEntityType dataEntityType;
        DynamicObject rtn = null;
        // Metadata is looked up even when the id is null or zero.
        dataEntityType = EntityMetadataCache.getDataEntityType(entityName);

        // Zero is treated like null. For example, id 0 returns null, while id 5 returns a new
        // object of the entity type that holds id 5 and has no other field set here.
        if (id != null && id != 0L) {
            rtn = new DynamicObject(dataEntityType, id);
        }

        return rtn;
    }
}
