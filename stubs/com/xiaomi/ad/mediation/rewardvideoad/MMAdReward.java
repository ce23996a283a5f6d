package com.xiaomi.ad.mediation.rewardvideoad;

import com.xiaomi.ad.mediation.MMAdConfig;

/** Stand-in for the reward a Xiaomi reward video grants: the config's reward name and count. */
public class MMAdReward {
    public boolean mIsRewardVerify;
    public String name;
    public int count;

    MMAdReward(MMAdConfig config) {
        mIsRewardVerify = true;
        name = config.rewardName;
        count = config.rewardCount;
    }
}
