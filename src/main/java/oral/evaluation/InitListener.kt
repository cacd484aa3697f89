/*
 * BaseOralEvaluator only stores this listener and hands it back through getInitListener.
 */
package oral.evaluation

import com.galvafen.android.lib.base.model.InitSDKParam

interface InitListener {

    fun onInit(param: InitSDKParam)
}
