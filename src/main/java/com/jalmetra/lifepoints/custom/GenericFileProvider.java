/*
 * Inherits FileProvider's behaviour unchanged and adds no members of its own.
 */
package com.jalmetra.lifepoints.custom;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
