/*
 * Hands a fixed list of fragments to a pager, with position as the list index and the count equal
 * to the list size.
 */
package app.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class PagerFragmentAdapter(fm: FragmentManager, mFragments: List<Fragment>) : FragmentPagerAdapter(fm) {
  
  private val fragments: List<Fragment> = mFragments
  
  override fun getCount(): Int = fragments.size
  
  override fun getItem(position: Int): Fragment = fragments[position]
}
