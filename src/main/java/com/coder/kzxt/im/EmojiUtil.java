package com.coder.kzxt.im;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.coder.wyzc.activity.R;

/** The chat's faces: each code such as "[微笑]" in a text is drawn as its face picture. */
public class EmojiUtil {
	private static EmojiUtil instance;

	/** The faces' codes; a face element's index is its place here, from 1. */
	public final String[] pcEmojis = {"[微笑]", "[撇嘴]", "[色]", "[发呆]", "[得意]", "[流泪]", "[害羞]", "[闭嘴]",
			"[睡]", "[大哭]", "[尴尬]", "[发怒]", "[调皮]", "[呲牙]", "[惊讶]", "[难过]"};

	/** Each code's face picture, in the same order. */
	private final int[] faces = {R.drawable.smile, R.drawable.wronged, R.drawable.envy, R.drawable.quiet, R.drawable.proud,
			R.drawable.cry, R.drawable.shy, R.drawable.shutup, R.drawable.sleep, R.drawable.wail, R.drawable.awkward,
			R.drawable.angry, R.drawable.tongue, R.drawable.laugh, R.drawable.ohmy, R.drawable.sad};

	public static synchronized EmojiUtil getInstace() {
		if (instance == null) {
			instance = new EmojiUtil();
		}
		return instance;
	}

	public SpannableString getSpannableString(Context context, String text) {
		SpannableString s = new SpannableString(text == null ? "" : text);
		for (int n = 0; n < pcEmojis.length; n++) {
			String code = pcEmojis[n];
			for (int i = s.toString().indexOf(code); i >= 0; i = s.toString().indexOf(code, i + code.length())) {
				Drawable d = context.getResources().getDrawable(faces[n]);
				d.setBounds(0, 0, 40, 40);
				s.setSpan(new ImageSpan(d), i, i + code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return s;
	}
}
