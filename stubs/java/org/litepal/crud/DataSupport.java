// Stand-in for LitePal's org.litepal.crud.DataSupport (LitePal is not served by any registry here).
// The app only extends it (NObj_ProductApp) and calls none of its storage methods.
package org.litepal.crud;

public class DataSupport {
}
