// Stand-in for TUIKit's BaseInputFragment: the base of a panel under the chat input box.
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.input;

import androidx.fragment.app.Fragment;

public class BaseInputFragment extends Fragment {
}
