// Stand-in for Ultra-Pull-To-Refresh's default handler under its obfuscated name a_2: callers
// subclass it and supply checkCanDoRefresh and onRefreshBegin.
package in.srain.cube.views.ptr;

public abstract class a_2 extends PtrDefaultHandler {
}
