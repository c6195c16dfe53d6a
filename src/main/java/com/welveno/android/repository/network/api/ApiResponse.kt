package com.welveno.android.repository.network.api

/** The back end's answer, the same class the ad SDK's calls return. */
typealias ApiResponse<T> = com.welveno.android.ad.network.ApiResponse<T>
