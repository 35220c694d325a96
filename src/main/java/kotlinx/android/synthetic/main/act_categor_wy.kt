/*
 * Extension properties that find the category screen's views by id on any Activity. Each read
 * calls findViewById again, so no view is cached and the result always comes from the activity's
 * current layout. Reading one on an activity without that view gives no usable view.
 */
package kotlinx.android.synthetic.main.act_categor_wy

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytaria.memo.easy.R

val Activity.rv_category: RecyclerView get() = findViewById(R.id.rv_category)
val Activity.iv_all_selected: ImageView get() = findViewById(R.id.iv_all_selected)
val Activity.layout_category_all: View get() = findViewById(R.id.layout_category_all)
val Activity.layout_category_add: View get() = findViewById(R.id.layout_category_add)
val Activity.tv_action: TextView get() = findViewById(R.id.tv_action)
val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
val Activity.tv_all: TextView get() = findViewById(R.id.tv_all)
