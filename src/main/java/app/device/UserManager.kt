/*
 * Static helpers around the stored user record: reading it through UserRepository, saving over it,
 * clearing it, and formatting a phone number and display name from its fields. Each accessor calls
 * getUserInfo again, so values reflect the repository at call time.
 */
package app.device

import android.text.TextUtils
import app.db.repo.UserRepository
import app.storage.prefs.PreferenceStore
import com.jalrorel.db.table.User

class UserManager {

    private constructor() {

    }

    companion object {

        fun saveUser(user: User) {
            // Copies the current record's id onto the incoming user before saving it.
            user.id = getUserInfo().id
            UserRepository.getInstance().save(user)
        }

        fun getPhoneNumber(): String {
            // Falls back to 86 when no country code is stored.
            val countryCode = PreferenceStore.get<Int>("COUNTRY_CODE", 86)
            var mobile = getUserInfo().mobile
            if (TextUtils.isEmpty(mobile)) {
                return ""
            }
            if (countryCode != null) {
                // For example, code 66 and "0812345678" return "812345678" with no prefix. Code 86
                // and "13800000000" return "8613800000000".
                if (countryCode == 66 && mobile.length == 10) {
                    if (mobile.startsWith("0")) {
                        mobile =
                            mobile.substring(1, 10)
                        return mobile
                    }
                }
            }
            return countryCode.toString() + mobile
        }

        fun getUid2(): String  {
            return if (getUserInfo().uid == null) {
                ""
            } else getUserInfo().uid
        }

        fun getUserInfo() : User {
            val userDataManager:UserRepository = UserRepository.getInstance()
            var user: User = userDataManager.user
            return user
        }
        // 清理用户登录信息
        fun clearUser() {
            UserRepository.getInstance().deleteAll(User::class.java)
        }

        /**
         * Tries the nickname, then the name, then the mobile number. The mobile is checked only
         * for null, so an empty mobile is returned as "".
         */
        fun getDisplayName(): String {
            if (!TextUtils.isEmpty(getUserInfo().nickName)) {
                return getUserInfo().nickName
            } else if (!TextUtils.isEmpty(getUserInfo().name)) {
                return getUserInfo().name
            } else if (getUserInfo().mobile != null) {
                return getUserInfo().mobile
            }
            return ""
        }
    }
}
