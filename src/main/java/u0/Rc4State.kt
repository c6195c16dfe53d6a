package u0

/** RC4 cipher state: the 256-entry permutation and the two running indices, both starting at [index]. */
class Rc4State(index: Int) {
    val state = IntArray(256)
    var i = index
    var j = index
}
