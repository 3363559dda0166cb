/* Stand-in for the live-class SDK's pulled snippet: the users who took part, in order. */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.imodels.IUserModel;

import java.util.ArrayList;
import java.util.List;

public class LPSnippetPullResModel {

    public List<IUserModel> userParticipatedList = new ArrayList<>();
}
