package com.norrarix.hyshow.model

data class BannerModuleItem(val id: Long, val name: String, val cover: String, val describe: String, val playType: Long?) {
    companion object {
        /**
         * Uses the same defaults as BannerModuleData, but playType stays nullable, so an absent
         * value remains distinguishable.
         */
        fun fromModuleResp(module: SzkjModuleRespAPPVO): BannerModuleItem =
            BannerModuleItem(module.id ?: 0L, module.name ?: "", module.cover ?: "", module.describe ?: "", module.playType)
    }
}
