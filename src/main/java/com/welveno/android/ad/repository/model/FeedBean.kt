package com.welveno.android.ad.repository.model

/** A local feed ad's jump target. */
class FeedBean(val jumpType: String?, val jumpUrl: String?)
