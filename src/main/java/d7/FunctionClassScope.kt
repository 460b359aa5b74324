/*
 * Overrides h() by switching on R0() of k() cast to b_2: Function passes false and SuspendFunction
 * passes true to f_2.H.a, and any other value returns l_2.g().
 */
package d7

import e6.k
import e6.l_2
import f7.u_2
import t8.i

class FunctionClassScope(
    storageManager: i,
    containingClass: b_2
) : n8.e_2(storageManager, containingClass) {
    override fun h(): List<u_2> = when ((k() as b_2).R0()) {
        b_2.d_2.Function ->
            k.b(f_2.H.a(k() as b_2, false))

        b_2.d_2.SuspendFunction ->
            k.b(f_2.H.a(k() as b_2, true))

        else -> l_2.g()
    }
}
