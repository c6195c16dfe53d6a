package ad

/** The ad manager under the name the click handlers import. */
typealias AdManager = appcore.AdManager
