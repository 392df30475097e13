package com.norrarix.hyshow.model

data class BannerModuleData(val id: Long, val name: String, val describe: String, val cover: String) {
    companion object {
        /**
         * Missing values become 0 or an empty string. For example, a null id gives id 0.
         */
        fun fromModuleResp(module: SzkjModuleRespAPPVO): BannerModuleData =
            BannerModuleData(module.id ?: 0L, module.name ?: "", module.describe ?: "", module.cover ?: "")
    }
}
