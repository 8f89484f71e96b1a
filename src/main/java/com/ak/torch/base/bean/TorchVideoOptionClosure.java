/*
 * Package-private empty class with no fields or methods.
 */
package com.ak.torch.base.bean;

class TorchVideoOptionClosure {
}
