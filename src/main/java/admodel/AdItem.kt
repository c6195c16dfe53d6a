package admodel

/** An ad as the page lists it: its network id. */
class AdItem(val adId: String)
