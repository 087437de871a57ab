/*
 * Draws a stack of card bitmaps centered in the view, each placed by a CardTransformer given the
 * card's index and how close the carousel is to this view's page. setPosition turns the carousel
 * position into that closeness and redraws; onDraw applies the view scale, then each card's own
 * transform. Config holds the cards, transformer, page and closeness, and can be read or replaced
 * as a whole.
 */
package com.google.android.apps.primer.onboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class OnboardingPageView extends View {
  private Paint paint;
  private float scale = 1f;
  private Config config = new Config();

  public OnboardingPageView(Context c) {
    super(c);
    init();
  }

  public OnboardingPageView(Context c, AttributeSet a) {
    super(c, a);
    init();
  }

  public OnboardingPageView(Context c, AttributeSet a, int d) {
    super(c, a, d);
    init();
  }

  private void init() {
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setFilterBitmap(true);

    config.cards = new ArrayList<>();
  }

  public void setCardTransformer(CardTransformer ct) {
    config.cardTransformer = ct;
  }

  public void addCard(int resId) {
    Bitmap b = BitmapFactory.decodeResource(getResources(), resId);
    config.cards.add(b);
  }

  public void setPage(int page) {
    config.page = page;
  }

  public void setScale(float scale) {
    this.scale = scale;
  }

  public Config getConfig() {
    return config;
  }

  public void setConfig(Config config) {
    this.config = config;
  }

  public void setPosition(float position) {
    float maxPositionDiff = 1;
    // Closeness is 1 minus the distance to this page, and 0 beyond one page: for page 1, 1.25
    // gives 0.75 and 2.5 gives 0. Out of range, it redraws only when the value changes.
    if (Math.abs(position - config.page) > maxPositionDiff) {
      // too far away to move
      if (config.position != 0) {
        config.position = 0;
        this.invalidate();
      }
    }
    else {
      if (position >= config.page) {
        // going right
        config.position = maxPositionDiff - (position - config.page);
      } else {
        if (position < config.page) {
          config.position = maxPositionDiff - (config.page - position);
        }
      }
      this.invalidate();
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    canvas.save();
    canvas.translate(getWidth()/2, getHeight()/2);
    canvas.scale(scale, scale);
    // Each card gets its own save and restore so transforms don't pile up across cards; a
    // transformer must be set whenever cards exist.
    for (int i = 0; i < config.cards.size(); i++) {
      canvas.save();
      config.cardTransformer.doTransform(canvas, config.position, i);
      Bitmap b = config.cards.get(i);
      // Centered on the origin, which the outer translate put at the view's center.
      canvas.drawBitmap(b, (0 - b.getWidth() / 2), (0 - b.getHeight()/2), paint);
      canvas.restore();
    }
    canvas.restore();
  }

  public interface CardTransformer {
    void doTransform(Canvas canvas, float position, int cardIndex);
  }

  public static class Config {
    List<Bitmap> cards;
    CardTransformer cardTransformer;
    // which page this view is
    int page;
    // 1 when at this page, falling to 0 at one page or more away
    float position;
  }
}
