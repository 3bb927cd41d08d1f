/*
 * Declares an empty FileProvider subclass that keeps all inherited file-sharing behavior.
 */
package com.norronia.sdk;

import androidx.core.content.FileProvider;

public class HmlDkmFileProvider extends FileProvider {
}
