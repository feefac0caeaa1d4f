/*
 * Abstract Fragment base that requires each subclass to implement Onclick taking an int position.
 */
package fragment;

import android.app.Fragment;

public abstract class FragmentAbstract extends Fragment {

	public abstract void Onclick(int position);

}
