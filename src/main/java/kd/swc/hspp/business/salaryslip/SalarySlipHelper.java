/*
 * Reads released salary slips from the salary-calendar entity and returns each one as an ordered
 * map of SLIP_FIELDS plus salaryslipdata. The time-range query finds calendars by a chosen time
 * field. For each calendar it rebuilds the detail key from calendar id, person id and release
 * timestamp, then attaches the matching detail rows by that key. The sum-view queries use raw SQL
 * on the table linking calendars to sum views: one lists a person's view ids, the other resolves a
 * view's calendar ids and loads those calendars with their own salaryslipdata. Results are wrapped
 * in ApiResult.success, except the list method, which returns the bare list.
 */
package kd.swc.hspp.business.salaryslip;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.api.ApiResult;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.encrypt.MultiEncryptNewService;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.constants.SWCConstants;
import kd.swc.hsbp.common.enums.EncryptLevelEnum;
import kd.swc.hsbp.common.enums.EncryptTypeEnum;
import kd.swc.hsbp.common.util.SWCDbUtil;

/**
 * 工资条查询
 *
 */
public class SalarySlipHelper {

    /**
     * 工资条返回的字段，另加 salaryslipdata
     */
    private static final String SLIP_FIELDS = "id,person,caption,releasetime,paydate";

    /**
     * 查询人员发送时间在范围内的工资条及明细数据：personId, startDate, endDate (yyyy-MM-dd HH:mm:ss)
     */
    public static ApiResult querySalarySlipDetail(Map<String, Object> paramMap) throws ParseException {
        Long personId = getLong(paramMap, "personId");
        // The person-facing query always filters on releasetime; only the list method lets callers
        // choose the field.
        return ApiResult.success(querySalarySlipDetail("releasetime", (String) paramMap.get("startDate"), (String) paramMap.get("endDate"), personId));
    }

    /**
     * 查询人员工资条所属的汇总视图id：personId
     */
    public static ApiResult querySalarySlipSumView(Map<String, Object> paramMap) {
        // distinct collapses a view that holds several of the person's calendars; for example,
        // person 2001 with calendars in views 501 and 502 gets [501, 502].
        String sql = "select distinct m.fbasedataid as fid from t_hspp_salcalendarmulsum m inner join t_hspp_salarycalendar c on m.fid = c.fid where c.fpersonid = ?";
        return ApiResult.success(queryIds(sql, getLong(paramMap, "personId")));
    }

    /**
     * 查询人员某汇总视图下的工资条及汇总数据：personId, sumViewId
     */
    public static ApiResult querySalarySlipSumDetail(Map<String, Object> paramMap) {
        // Calendar ids are gathered for the whole view regardless of person. The person filter
        // below narrows them, so view 501 holding calendars 1001 and 1002 yields only 1001 for
        // person 2001.
        List<Long> calendarIds = queryIds("select fid from t_hspp_salcalendarmulsum where fbasedataid = ?", getLong(paramMap, "sumViewId"));
        QFilter[] filters = new QFilter[]{new QFilter("person", "=", getLong(paramMap, "personId")), new QFilter("id", "in", calendarIds)};
        List<Map<String, Object>> slips = new ArrayList<>(calendarIds.size());
        // Here salaryslipdata comes from the calendar itself, not from the detail entity.
        for (DynamicObject calendar : new SWCDataServiceHelper("hspp_salarycalendar").query(SLIP_FIELDS + ",salaryslipdata", filters)) {
            slips.add(toSlipMap(calendar));
        }
        return ApiResult.success(slips);
    }

    /**
     * 查询时间字段在范围内的工资条，salaryslipdata 为工资条明细数据
     *
     * @param timeField 工资日历的时间字段
     * @param startDate 开始时间 yyyy-MM-dd HH:mm:ss
     * @param endDate   结束时间 yyyy-MM-dd HH:mm:ss
     * @param personId  人员id，为null时查询所有人员
     * @return 工资条列表
     * @throws ParseException 时间格式错误
     */
    public static List<Map<String, Object>> querySalarySlipDetail(String timeField, String startDate, String endDate, Long personId) throws ParseException {
        // A new formatter per call, since SimpleDateFormat keeps parse state. Text without the
        // time part, such as "2024-03-01", throws ParseException.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<QFilter> filters = new ArrayList<>(3);
        // Both bounds are inclusive.
        filters.add(new QFilter(timeField, ">=", format.parse(startDate)));
        filters.add(new QFilter(timeField, "<=", format.parse(endDate)));
        if (personId != null) {
            filters.add(new QFilter("person", "=", personId));
        }
        // releasetimestamp is loaded only to build the detail key; because it is not in
        // SLIP_FIELDS, it never reaches the returned maps.
        DynamicObject[] calendars = new SWCDataServiceHelper("hspp_salarycalendar").query(SLIP_FIELDS + ",releasetimestamp", filters.toArray(new QFilter[0]));
        // 明细数据按发放时由工资日历id、人员id和发放时间戳生成的密钥查找
        Map<String, Map<String, Object>> slipByKey = new LinkedHashMap<>(calendars.length);
        // The type, level and key order must match those used when the detail rows were written,
        // or no detail row matches.
        MultiEncryptNewService service = new MultiEncryptNewService(EncryptTypeEnum.ENCRYPT_TYPE_INTERNATIONAL, EncryptLevelEnum.ENCRYPT_LEVEL_ORDINARY);
        for (DynamicObject calendar : calendars) {
            List<String> secretKeyList = new ArrayList<>(3);
            secretKeyList.add(calendar.getString("id"));
            secretKeyList.add(calendar.getString("person"));
            secretKeyList.add(calendar.getString("releasetimestamp"));
            // The LinkedHashMap keeps calendar query order; two calendars producing the same key
            // would leave only the later one.
            slipByKey.put(service.getEncryKey(secretKeyList), toSlipMap(calendar));
        }
        QFilter detailFilter = new QFilter("encrykey", "in", new ArrayList<>(slipByKey.keySet()));
        for (DynamicObject detail : new SWCDataServiceHelper("hspp_salaryslipdetail").query("encrykey,salaryslipdata", new QFilter[]{detailFilter})) {
            // Each detail row replaces the salaryslipdata of the slip stored under its key.
            slipByKey.get(detail.getString("encrykey")).put("salaryslipdata", detail.get("salaryslipdata"));
        }
        return new ArrayList<>(slipByKey.values());
    }

    private static Map<String, Object> toSlipMap(DynamicObject calendar) {
        Map<String, Object> slip = new LinkedHashMap<>(8);
        // Keys come out in the order id, person, caption, releasetime, paydate, then
        // salaryslipdata.
        for (String field : SLIP_FIELDS.split(",")) {
            slip.put(field, calendar.get(field));
        }
        slip.put("salaryslipdata", calendar.get("salaryslipdata"));
        return slip;
    }

    private static List<Long> queryIds(String sql, Long param) {
        List<Long> ids = new ArrayList<>(16);
        // The DataSet is closed by try-with-resources, and the single parameter binds the SQL's
        // one placeholder.
        try (DataSet dataSet = SWCDbUtil.queryDataSet("querySalarySlipIds", SWCConstants.HSPP_ROUETE, sql, new Object[]{param})) {
            while (dataSet.hasNext()) {
                ids.add((Long) dataSet.next().get("fid"));
            }
        }
        return ids;
    }

    private static Long getLong(Map<String, Object> paramMap, String key) {
        // Going through String accepts Integer, Long or numeric text alike; a missing key gives
        // "null" and throws NumberFormatException.
        return Long.valueOf(String.valueOf(paramMap.get(key)));
    }
}
