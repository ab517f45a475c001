// Stand-in for the payroll library's key service: a SHA-256 hex of the values in order.
package kd.swc.hsbp.business.encrypt;

import java.util.List;

import kd.bos.util.PasswordEncryptUtil;
import kd.swc.hsbp.common.enums.EncryptLevelEnum;
import kd.swc.hsbp.common.enums.EncryptTypeEnum;

public class MultiEncryptNewService {

    public MultiEncryptNewService(EncryptTypeEnum encryptType, EncryptLevelEnum encryptLevel) {
    }

    public String getEncryKey(List<String> values) {
        return PasswordEncryptUtil.sha256Hex(String.join(",", values));
    }
}
