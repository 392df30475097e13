package com.norrarix.hyshow.model;

/**
 * One page of the templates of a tab, narrowed to a category (moduleId) when it is not 0.
 */
public class ModuleListReqVO {
    private final int pageNo;
    private final int pageSize;
    private final long tabId;
    private final long moduleId;

    /**
     * The field names become the JSON keys of the module/page body, so renaming one changes the
     * request.
     */
    public ModuleListReqVO(int pageNo, int pageSize, long tabId, long moduleId) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.tabId = tabId;
        this.moduleId = moduleId;
    }
}
