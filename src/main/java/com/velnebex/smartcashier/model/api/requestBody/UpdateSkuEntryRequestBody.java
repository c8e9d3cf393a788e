/*
 * Carries the single integer quantity sent when changing a SKU entry, and tells
 * kotlinx.serialization how to write and read it. Encoding goes from Companion.serializer() to the
 * $serializer singleton, whose serialize wraps write$Self between beginStructure and endStructure.
 * Decoding collects the element into locals, records which elements were seen in a bitmask, and
 * passes that mask to the marker constructor, which rejects input lacking quantity. The descriptor
 * built once in the static block fixes "quantity" at element index 0 and is shared by every call.
 */
package com.velnebex.smartcashier.model.api.requestBody;

import kotlinx.serialization.UnknownFieldException;

import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;

import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UpdateSkuEntryRequestBody {
    public static final Companion Companion = new Companion(null);
    private final int quantity;

    public UpdateSkuEntryRequestBody(int quantity) {
        this.quantity = quantity;
    }

    /**
     * Decoding constructor: bit 0 of seen1 stands for element 0, so seen1 = 1 stores the value
     * while seen1 = 0 throws before any field is set.
     */
    public UpdateSkuEntryRequestBody(int seen1, int quantity, SerializationConstructorMarker serializationConstructorMarker) {
        // "quantity" is required: fail when it was not read
        if (1 != (seen1 & 1)) {
            PluginExceptionsKt.throwMissingFieldException(seen1, 1, $serializer.INSTANCE.getDescriptor());
        }
        this.quantity = quantity;
    }

    public static final void write$Self(UpdateSkuEntryRequestBody self, CompositeEncoder output, SerialDescriptor serialDesc) {
        Intrinsics.checkNotNullParameter(self, "self");
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
        // Index 0 must match the position at which "quantity" was added to the descriptor; the
        // value is always written, with no skipping of defaults.
        output.encodeIntElement(serialDesc, 0, self.quantity);
    }

    public final int getQuantity() {
        return quantity;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public final KSerializer<UpdateSkuEntryRequestBody> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<UpdateSkuEntryRequestBody> {
        /**
         * INSTANCE must be declared before the static block, because static initializers run in
         * text order and the descriptor is built with INSTANCE; swapping them would hand the
         * descriptor a null serializer.
         */
        public static final $serializer INSTANCE = new $serializer();
        public static final SerialDescriptor descriptor;

        static {
            PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.velnebex.smartcashier.model.api.requestBody.UpdateSkuEntryRequestBody", INSTANCE, 1);
            // false marks the element as required, which is why a missing quantity fails in the
            // constructor instead of taking a default.
            serialDescriptor.addElement("quantity", false);
            descriptor = serialDescriptor;
        }

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // One child serializer per descriptor element, in element order.
            return new KSerializer[]{IntSerializer.INSTANCE};
        }

        public UpdateSkuEntryRequestBody deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor descriptor = getDescriptor();
            CompositeDecoder composite = decoder.beginStructure(descriptor);
            // Sequential mode reads every element in order, so quantity is known to be present and
            // seen starts with bit 0 already set.
            int seen = 1;
            int quantity;
            if (composite.decodeSequentially()) {
                quantity = composite.decodeIntElement(descriptor, 0);
            } else {
                // Indexed mode starts with nothing seen; if index 0 never arrives, seen stays 0
                // and construction throws, and a repeated index 0 simply overwrites the earlier
                // value.
                quantity = 0;
                seen = 0;
                boolean reading = true;
                while (reading) {
                    int index = composite.decodeElementIndex(descriptor);
                    // -1 is the decoder's end-of-structure signal.
                    if (index == -1) {
                        reading = false;
                    } else if (index == 0) {
                        quantity = composite.decodeIntElement(descriptor, 0);
                        seen |= 1;
                    } else {
                        throw new UnknownFieldException(index);
                    }
                }
            }
            // Closes the structure only after every element has been consumed.
            composite.endStructure(descriptor);
            return new UpdateSkuEntryRequestBody(seen, quantity, null);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        public void serialize(Encoder encoder, UpdateSkuEntryRequestBody value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor descriptor = getDescriptor();
            CompositeEncoder composite = encoder.beginStructure(descriptor);
            UpdateSkuEntryRequestBody.write$Self(value, composite, descriptor);
            composite.endStructure(descriptor);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            // No type parameters, so the interface's default is used.
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }
    }
}
