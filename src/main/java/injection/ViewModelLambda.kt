package injection

import android.content.pm.PackageInfo
import configimpl.AppConfig
import org.koin.core.component.KoinComponent
import wechat.WechatLoginRepo

/** A view model's lazy Koin look-ups: 14 package info, 15 WeChat repo, 16 app config. */
class ViewModelLambda(private val owner: KoinComponent, private val which: Int) : () -> Any {
    override fun invoke(): Any = when (which) {
        14 -> owner.getKoin().get<PackageInfo>()
        15 -> owner.getKoin().get<WechatLoginRepo>()
        16 -> owner.getKoin().get<AppConfig>()
        else -> throw IllegalArgumentException("$which")
    }
}
