/*
 * Generic base fragment that inflates a view binding and obtains a ViewModel for subclasses.
 * onCreateView calls the supplied inflater and stores the binding. onViewCreated then sets
 * viewModel, taking the instance given to the constructor or, when none was given, fetching one
 * scoped to the host activity. getBinding and getViewModel throw until those steps have run, so
 * subclasses should check hasBinding or hasViewModel, or read them only from onViewCreated onward.
 */
package com.jalmetra.lifepoints.base;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.LifecycleOwner;

import androidx.viewbinding.ViewBinding;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;

public class BaseFragment<VM extends ViewModel, T extends ViewBinding> extends Fragment implements LifecycleOwner {
   public final Class<VM> viewModelClass;
   public final VM initialViewModel;
   public T binding;
   public VM viewModel;
   public final int requestCode;
   public final Function3<LayoutInflater, ViewGroup, Boolean, T> bindingInflater;

   public BaseFragment(Function3<? super LayoutInflater, ? super ViewGroup, ? super Boolean, ? extends T> bindingInflater,
         Class<VM> viewModelClass, VM initialViewModel) {
      super();
      Intrinsics.checkNotNullParameter(bindingInflater, "bindingInflater");
      // The cast narrows the inflater's wildcard types so invoke can be called with concrete
      // arguments and return T.
      this.bindingInflater = (Function3<LayoutInflater, ViewGroup, Boolean, T>) (Function3) bindingInflater;
      this.viewModelClass = viewModelClass;
      this.initialViewModel = initialViewModel;
      this.requestCode = 101;
   }

   public final boolean hasViewModel() {
      return this.viewModel != null;
   }

   public void setViewModel(VM viewModel) {
      Intrinsics.checkNotNullParameter(viewModel, "<set-?>");
      this.viewModel = viewModel;
   }

   /**
    * Throws instead of returning null when onViewCreated has not run yet or viewModelClass was
    * null.
    */
   public VM getViewModel() {
      VM viewModel = this.viewModel;
      if (viewModel == null) {
         Intrinsics.throwUninitializedPropertyAccessException("viewModel");
      }

      return viewModel;
   }

   public final boolean hasBinding() {
      return this.binding != null;
   }

   public final T getBinding() {
      T binding = this.binding;
      if (binding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
      }

      return binding;
   }

   public final void setBinding(T binding) {
      Intrinsics.checkNotNullParameter(binding, "<set-?>");
      this.binding = binding;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      // False for attach-to-parent, because the fragment framework adds the returned root to the
      // container itself.
      this.setBinding(this.bindingInflater.invoke(inflater, container, Boolean.FALSE));
      return this.getBinding().getRoot();
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(view, "view");
      super.onViewCreated(view, savedInstanceState);
      Class<VM> viewModelClass = this.viewModelClass;
      // With no viewModelClass this step is skipped and viewModel stays unset, so getViewModel
      // will throw.
      if (viewModelClass != null) {
         Log.e("init", "init");
         ViewModel viewModel = this.initialViewModel;
         if (viewModel == null) {
            FragmentActivity activity = this.requireActivity();
            Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
            // A provider keyed on the activity returns the same instance to every fragment of that
            // activity that asks for this class.
            viewModel = new ViewModelProvider(activity).get(viewModelClass);
         }

         this.setViewModel((VM) viewModel);
      }

   }
}
