package events

/** Posted on EventBus with the signed-in user's VIP state. */
class VipEvent(@JvmField val isVip: Boolean)
