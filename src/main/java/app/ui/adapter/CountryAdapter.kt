/*
 * Lists countries with their English name, Chinese name and dialing code, ticks the row whose code
 * equals the stored country code, and reports taps to an optional listener. The stored code is
 * read once, when the adapter is built.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrorel.R
import com.jalrorel.mvp.model.entity.Country
import com.orhanobut.hawk.Hawk

class CountryAdapter(private val context: Context, mSettings: List<Country>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  
  private val countries: List<Country>
  
  /**
   * Read from Hawk under "COUNTRY_CODE", defaulting to 86. Nothing in this class updates it, so a
   * new selection shows only in a newly built adapter.
   */
  private var countryCode: Int = Hawk.get("COUNTRY_CODE", 86)
  
  var listener: OnCountrySelectListener? = null
  
  init {
    countries = mSettings
  }
  
  override fun getItemCount(): Int = countries.size
  
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val country = countries[position]
    (holder as CountryViewHolder).run {
      enNameView.text = country.enKey
      cnNameView.text = country.cnKey
      codeView.text = "+${country.codeKey}"
  
      if (countryCode == country.codeKey) {
        checkedIcon.visibility = View.VISIBLE
      } else {
        checkedIcon.visibility = View.INVISIBLE
      }
      
      itemView.setOnClickListener {
        // Entries whose code is zero or negative are shown but do not report a selection.
        if (country.codeKey > 0)
          listener?.onCountrySelected(position, country.codeKey)
      }
    }
  }
  
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val view = LayoutInflater.from(context).inflate(R.layout.item_country, parent, false)
    return CountryViewHolder(view)
  }
  
  class CountryViewHolder(item: View) : RecyclerView.ViewHolder(item) {
    val enNameView: TextView = item.findViewById(R.id.item_setting_label)
    val cnNameView: TextView = item.findViewById(R.id.item_setting_value)
    val codeView: TextView = item.findViewById(R.id.item_setting_code)
    val checkedIcon: ImageView = item.findViewById(R.id.checked)
  }
  
  interface OnCountrySelectListener {
  
    fun onCountrySelected(position: Int, codeKey: Int)
  }
}
