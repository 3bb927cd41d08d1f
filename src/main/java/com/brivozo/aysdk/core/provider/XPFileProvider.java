/*
 * Extends the androidx FileProvider with no added members, so it behaves exactly like the base
 * provider.
 */
package com.brivozo.aysdk.core.provider;

import androidx.core.content.FileProvider;

public class XPFileProvider extends FileProvider {
}
