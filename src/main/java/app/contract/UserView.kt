/*
 * View callbacks for user profiles, save success or failure, and deselection.
 */
package app.contract

import com.jess.arms.mvp.IView
import com.jalrorel.db.table.User

interface UserView : IView{
    fun showUserProfiles(users: List<User>)
    fun onUserProfileSaved()
    fun onUserProfileFailed()
    fun onUserUnselected()
}
