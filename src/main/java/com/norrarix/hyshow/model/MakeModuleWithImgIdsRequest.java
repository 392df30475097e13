package com.norrarix.hyshow.model;

import java.util.List;

public class MakeModuleWithImgIdsRequest {
    private final long moduleId;
    private final List<Long> imgIds;
    private final int type;

    /**
     * imgIds is stored as passed, not copied, so later edits to that list reach the body.
     */
    public MakeModuleWithImgIdsRequest(long moduleId, List<Long> imgIds, int type) {
        this.moduleId = moduleId;
        this.imgIds = imgIds;
        this.type = type;
    }
}
