/*
 * View callbacks for a user list, an error, an Int role flag, refresh, empty and clearing.
 */
package app.contract

import com.jess.arms.mvp.IView
import com.jalrorel.db.table.User

interface UserListView : IView{
    fun showUserList(list: List<User>)
    fun showUserError(errMsg: String)
    fun onUserRoleChanged(flag: Int)
    fun onUserRefresh()
    fun onUserListEmpty()
    fun clearUserList()
}
