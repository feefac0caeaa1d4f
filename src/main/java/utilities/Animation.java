/*
 * One static fade animation, alpha 2 down to 0.5, shared across uses.
 */
package utilities;

import android.view.animation.AlphaAnimation;

public class Animation
{
	 public static AlphaAnimation HoveringEffect = new AlphaAnimation(2F, 0.5F);

}
