/*
 * Model contract with three phone-number calls: send a register code, check a code, and set a
 * password, each returning BaseHttpResult<Any>.
 */
package app.contract

import com.jess.arms.mvp.IModel
import com.jalrorel.mvp.model.entity.BaseHttpResult
import io.reactivex.Observable

interface DeviceControlModel : IModel{
    fun sendRegisterCode(mobile: String): Observable<BaseHttpResult<Any>>
    fun setPassword(phoneNumber: String, password: String): Observable<BaseHttpResult<Any>>
    fun checkRegisterCode(phoneNumber: String, regCode: String): Observable<BaseHttpResult<Any>>
}
