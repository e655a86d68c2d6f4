/*
 * Pages over a caller-owned list of prebuilt BoardingPassCard views: each card is added to the
 * container when its page is instantiated and removed when the page is destroyed.
 */
package com.dalrotia.merci.app.boardingpass.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dalrotia.merci.app.boardingpass.ui.BoardingPassCard;

import java.util.List;

public class CardPagerAdapter extends PagerAdapter {

  private List<BoardingPassCard> cards;

  public CardPagerAdapter(List<BoardingPassCard> cards) {
    this.cards = cards;
  }

  @Override
  public int getCount() {
    return cards.size();
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    container.addView(cards.get(position));
    // The card itself is returned as the page key, which is why isViewFromObject compares by
    // identity.
    return cards.get(position);
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView(cards.get(position));
  }

  @Override
  public boolean isViewFromObject(View v, Object o) {
    return v == o;
  }
}
