/*
 * Declares an empty FileProvider subclass, so all file-sharing behaviour comes unchanged from the
 * androidx FileProvider base class.
 */
package com.calmeto.smartclient.thirdsdk.Utils;

import androidx.core.content.FileProvider;

public class CustomFileProvider extends FileProvider {
}
