/*
 * Draws a random four-character captcha and checks answers against it. getInstance hands out one
 * shared instance, and each createBitmap call replaces the stored code, so vailCode only accepts
 * the code from the most recent image.
 */
package com.brilaria.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码：每次createBitmap生成新的随机码，vailCode校验最近一次生成的码（不分大小写）
 */
public class VailCode {
	private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
	private static final int WIDTH = 120, HEIGHT = 48, LENGTH = 4, LINES = 4;

	private static VailCode mVailCode;
	private final Random random = new Random();
	String code;				//最近一次生成的码

	public static synchronized VailCode getInstance() {
		if (mVailCode == null) {
			mVailCode = new VailCode();
		}
		return mVailCode;
	}

	/**
	 * 生成新验证码及其图片
	 */
	public synchronized Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = sb.toString();

		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(0xEE, 0xEE, 0xEE));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(HEIGHT * 0.6f);
		paint.setFakeBoldText(true);
		// With width 120 and four characters the slot is 24 px, so character i starts at 24i + 12
		// plus up to 11 px of jitter.
		int step = WIDTH / (LENGTH + 1);
		for (int i = 0; i < LENGTH; i++) {
			paint.setColor(randomColor());
			// Saving here and restoring after the draw keep each random tilt of up to 15 degrees
			// either way on one character.
			canvas.save();
			float x = step * i + step / 2 + random.nextInt(step / 2);
			// The baseline is 33.6 plus 0 to 8, minus 4, so it falls between 29.6 and 37.6.
			float y = HEIGHT * 0.7f + random.nextInt(HEIGHT / 5) - HEIGHT / 10;
			canvas.rotate(random.nextInt(31) - 15, x, y);
			canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
			canvas.restore();
		}
		paint.setStrokeWidth(2);
		for (int i = 0; i < LINES; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	/**
	 * 校验输入的验证码
	 */
	public synchronized boolean vailCode(String input) {
		return code != null && input != null && code.equalsIgnoreCase(input.trim());
	}

	private int randomColor() {
		return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
	}
}
