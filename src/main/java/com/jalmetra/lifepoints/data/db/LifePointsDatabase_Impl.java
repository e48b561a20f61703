package com.jalmetra.lifepoints.data.db;

import c5.b_2;

import java.util.HashMap;
import java.util.Set;

public final class LifePointsDatabase_Impl extends LifePointsDatabase {
    @Override // c5.c_2
    public b_2 c() {
        // Names exactly five tables, each by string; both maps are created empty with zero
        // capacity.
        return new b_2(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "panelist", "panelist_attributes", "panelist_details", "reward", "reward_balance");
    }
}
