/*
 * Draws a white card with a 4 px black border and one randomly picked fortune word in red, written
 * vertically one character per line. pickFortune chooses the index and invalidates the view, and
 * draw paints the card from selectedIndex, which is 0 until the first pick.
 */
package jp.dranelio.jp_barcodereader.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class FortuneView extends View {

  Paint paint = new Paint();
  
  Random random = new Random();
  
  String[] fortunes = {"大吉", "中吉", "小吉", "吉", "半吉", "末吉", "凶", "小凶", "半凶", "末凶", "大凶"};

  int selectedIndex;

  public FortuneView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FortuneView(Context context) {
    super(context);
  }

  @Override
  public void onDraw(Canvas canvas) {
  }
  
  public final void pickFortune() {
    // The unsigned shift clears the sign bit, so the remainder is never negative. For example,
    // nextInt -7 becomes a large positive number, and its remainder by 11 lands in 0 to 10.
    selectedIndex = (random.nextInt() >>> 1) % fortunes.length; // 0 〜 10の整数
    invalidate();
  }
  
  @Override
  public void draw(Canvas canvas) {
    paint.setColor(Color.WHITE);
    canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

    paint.setColor(Color.BLACK);
    int borderWidth = 4;
    canvas.drawRect(0, 0, getWidth(), borderWidth, paint); // top
    canvas.drawRect(0, getHeight() - borderWidth, getWidth(), getHeight(), paint); // bottom
    canvas.drawRect(0, 0, borderWidth, getHeight(), paint); // left
    canvas.drawRect(getWidth() - borderWidth, 0, getWidth(), getHeight(), paint); // right
    
    int fortuneFontSize = 40;
    int screenWidth = ((Activity)getContext()).getWindowManager().getDefaultDisplay().getWidth();
    // Displays wider than 640 px get 60 px text instead of 40.
    if (screenWidth > 640) {
      fortuneFontSize = 60;
    }
    paint.setTextSize(fortuneFontSize);
    paint.setColor(Color.rgb(0xf4, 0x00, 0x00));
    float dt = paint.getFontMetrics().bottom;
    
    float overflowTitle = dt;
    float overflowBody = dt;
    int charSpace = 10;
    
    // Centers the column horizontally by treating each glyph as about one font size wide. The
    // start baseline is centered using twice the font's bottom metric plus the 10 px gap, shifted
    // down 4 px.
    int left = (getWidth() - fortuneFontSize) / 2;
    int top = (int)(getHeight() - (overflowTitle + overflowBody + charSpace)) / 2 + 4;
    String fortuneStr = fortunes[selectedIndex];
    // タイトルから1文字ずつ描画。縦書きとなる。
    if (fortuneStr.length() == 1) {
      // A single-character word is centered on its own. Example: height 200 and bottom metric 10
      // put the baseline at 210 / 2 + 4 = 109.
      top = (int)(getHeight() + overflowTitle) / 2 + 4;
    }
    for (int i = 0; i < fortuneStr.length(); i++) {
      canvas.drawText(fortuneStr.charAt(i) + "", left, top, paint);
      // Each following character's baseline moves down by the font size plus 10 px, for example 70
      // px at size 60.
      top += fortuneFontSize + charSpace;
    }
  }

}
