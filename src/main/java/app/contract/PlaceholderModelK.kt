/*
 * Empty IModel extension that declares no methods of its own.
 */
package app.contract

import com.jess.arms.mvp.IModel

interface PlaceholderModelK : IModel {
}
