/*
 * Maps type parameters to arguments by position. c holds the parameters and d the arguments,
 * paired by index. e finds a key's parameter, checks by j() that the parameter at that index
 * matches, and returns the argument at that index. f is true when there are no arguments, and b
 * returns the constructor flag.
 */
package u8

import f7.u0_2

class IndexedParametersSubstitution(
    parameters: Array<u0_2>,
    arguments: Array<w0_2>,
    @JvmField val e: Boolean = false
) : z0_2() {
    @JvmField
    val c: Array<u0_2> = parameters

    @JvmField
    val d: Array<w0_2> = arguments

    public constructor(parameters: List<u0_2>, argumentsList: List<w0_2>) : this(
        parameters.toTypedArray(), argumentsList.toTypedArray(), false
    )

    override fun b(): Boolean {
        return this.e
    }

    // Returns the argument at the key's parameter index when the parameter there matches the key's.
    override fun e(key: b0): w0_2? {
        val typeParameterDescriptor = key.N0().b() as? u0_2 ?: return null
        val localIndex = typeParameterDescriptor.i()
        // Only c's size is checked, so d must be at least as long as c.
        if (localIndex >= this.c.size || this.c[localIndex].j() != typeParameterDescriptor.j()) return null

        return this.d[localIndex]
    }

    override fun f(): Boolean {
        return this.d.size == 0
    }

    fun h(): Array<w0_2> {
        return this.d
    }

    fun i(): Array<u0_2> {
        return this.c
    }
}
