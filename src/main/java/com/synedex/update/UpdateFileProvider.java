/*
 * Empty subclass of androidx FileProvider; all behaviour is inherited.
 */
package com.synedex.update;

import androidx.core.content.FileProvider;

public class UpdateFileProvider extends FileProvider {

}
